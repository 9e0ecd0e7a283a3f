package com.norraVik.login;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

/**
 * Prepares the sign-in a screen asks for (LoginMessage) and starts it: the account is the one
 * given, or else the name typed on the login screen; the state machine connects if needed and
 * sends the sign-in request.
 */
public class LoginPreparer {
	/**
	 * @param userName the name typed on the login screen
	 * @param password the password (an empty one or the saved login token stands for the saved
	 *                 password)
	 * @param account  the account to sign in, or null for userName
	 */
	public static void prepare(String userName, String password, String account, CoService service) {
		String signInAccount = (account != null && account.trim().length() > 0) ? account.trim() : userName;
		if (signInAccount != null) {
			signInAccount = signInAccount.trim();
		}
		Logger.info("LoginPreparer, sign-in of " + signInAccount);
		LoginRequest request = new LoginRequest(signInAccount,
				LoginHelper.savedPassword(service, signInAccount, password), userName, false, false);
		LoginHelper.login(request, service);
	}
}
