/*
 * Runs account registration, password change, and the phone, name and code checks against an
 * account web service, with AccountManageView supplying input and showing results. Each public
 * request method builds a GET URL from URL_HEAD plus one query template, sends it with HttpUtil,
 * parses the reply with ResponseParser, and posts the numeric Code and a payload to m_handler
 * under its own what constant. The handler callback then dismisses dialogs, switches the view's
 * sub-view, shows toasts or opens the login screen. URL_HEAD and m_handler are set in onCreate, so
 * no request may be made before it runs.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.util.HashUtil;
import com.norraVik.util.HandlerCallback;
import com.norraVik.util.ResponseParser;
import com.norraVik.util.MessageHandler2;
import com.norraVik.misc.Logger;
import com.norraVik.net.HttpUtil;
import com.norraVik.view.AccountManageView;
import com.norraVik.widget.menu.DialogCallback;
import com.norraVik.widget.menu.DialogHelper;

import java.util.HashMap;
import java.util.Set;

public class AccountManageActivity extends BaseActivity {

  private AccountManageView m_view;
  private MessageHandler2 m_handler;
  /**
   * Appended to the account name whenever this screen hands an account to the login activity,
   * after registering or after changing a password.
   */
  public static final String EMAIL_POSTFIX = "@account.example";
  /** The setting that holds the account web service's address; default R.string.account_url_head. */
  public static final String URL_HEAD_KEY = "ACCOUNT_URL_HEAD";
  /**
   * Read once in onCreate from the data store, falling back to the string resource. Every request
   * URL starts with it, and before onCreate it is null, so a URL built then would begin with the
   * text "null".
   */
  private String URL_HEAD = null;

  /**
   * Query templates that get appended to URL_HEAD. The trailing comment on each lists the values
   * the request methods concatenate after it, in that order.
   */
  public static final String URL_GET_CODE =
          "funswregister.aspx?portkey=PORTKEY_PLACEHOLDER&act=dy_2980code&phone=";// +手机号
  public static final String URL_CHECK_NAME_AND_PHONE =
          "funswRegister.aspx?act=dy_2980checknaephone&portkey=PORTKEY_PLACEHOLDER&username=";// +用户名+手机号
  public static final String URL_CHECK_CODE =
          "funswRegister.aspx?act=dy_2980identifycode&portkey=PORTKEY_PLACEHOLDER&phone=";// +手机号+验证码
  public static final String URL_REGISTER =
          "funswregister.aspx?portkey=PORTKEY_PLACEHOLDER&act=dy_2980adduser&gate=&regtype=0&name=";// +用户名+手机号+密码哈希+验证码
  public static final String URL_MODIFY_PASS =
          "funswRegister.aspx?act=dy_2980modifypwd&portkey=PORTKEY_PLACEHOLDER";// +用户名+新密码+手机号+验证码
  public static final String URL_CHECK_PHONE_EXIST =
          "funswregister.aspx?portkey=PORTKEY_PLACEHOLDER&act=dy_2980auth&checktype=phone&phoneUserName=";// +要验证的手机号
  public static final String URL_CHECK_ACCOUNT_EXIST =
          "funswregister.aspx?portkey=PORTKEY_PLACEHOLDER&act=dy_2980auth&checktype=name&phoneUserName=";// +要验证的账户名

  /**
   * The what keys for m_handler. Each request method posts under exactly one of them, and the
   * callback switches on it. The phone-exist check uses 0.
   */
  private static final int HANDLER_REQUEST_SECURITY_CODE = 1;
  private static final int HANDLER_CHECK_SECURITY_CODE = 2;
  private static final int HANDLER_CHECK_ACCOUNT_EXIST = 3;
  private static final int HANDLER_REGISTER = 4;
  private static final int HANDLER_CHANGE_PASSWORD = 5;
  private static final int HANDLER_CHECK_ACCOUNT_AND_PHONE = 6;
  private static final int HANDLER_CHECK_PHONE_EXIST = 0;

  /**
   * Keys read from the map ResponseParser returns. Code is parsed as an int, and Message is passed
   * on as toast text.
   */
  private static final String CODE = "Code";
  private static final String MESSAGE = "Message";

  @Override
  protected void registerBackGroundMsgHandlers() {

  }

  /**
   * 事件封装,该函数是安卓界面初始化的开始
   *
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    this.preCreate(AccountManageActivity.class);
    super.onCreate(savedInstanceState);
    URL_HEAD = getMainApp().getDataStore().getStringValue(URL_HEAD_KEY, getString(R.string.account_url_head));

    m_view = AccountManageView.newAccountManageView(this);
    setContentView(m_view);
    this.setReleaseOnSwitchOut(true);

    // Every request method posts to this handler, so it has to exist before the view triggers any
    // request.
    m_handler = new MessageHandler2();
    m_handler.setCallback(new HandlerCallback() {

      @Override
      public void handleMessage(int what, int msgType, Object object) {
        Logger.debug("account onHandler " + what + "," + msgType);
        switch (what) {
          // Phone lookup. 250 moves the view to sub-view 1. Any other code toasts the server
          // Message or the timeout text, and a null message shows nothing.
          case HANDLER_CHECK_PHONE_EXIST:
            m_view.dismissDialog();
            if (msgType == 250) {
              m_view.setSubView(1, false);
            } else {
              if (object != null) {
                showToast((String) object);
              }
            }
            break;
          // Code request. 250 is silent. 501 and every other code, including -1 from a parse or
          // network failure, show a toast. This case leaves any open dialog in place.
          case HANDLER_REQUEST_SECURITY_CODE:
            switch (msgType) {
              case 250:
                break;
              case 501:
                showToast("短信服务暂停，请稍后再试");
                break;
              default:
                showToast("短信发送失败，请稍后再试");
                break;
            }
            break;
          // Code check. 250 moves the view to sub-view 2. 410 and the default case show the same
          // text, so only 400 gets its own timeout message.
          case HANDLER_CHECK_SECURITY_CODE:
            m_view.dismissDialog();
            switch (msgType) {
              case 250:
                m_view.setSubView(2, false);
                break;
              case 400:
                showToast("短信验证码已超时，请重新获取");
                break;
              case 410:
                showToast("验证码错误，请重新输入");
                break;
              default:
                showToast("验证码错误，请重新输入");
                break;
            }
            break;
          // The payload here is the account name rather than a message. 250 sets state 2 and any
          // other code sets state 3, replacing the pending state 1 that checkAccountExist set.
          case HANDLER_CHECK_ACCOUNT_EXIST:
            if (msgType == 250) {
              m_view.setAccountCheckState((String) object, 2);
            } else {
              m_view.setAccountCheckState((String) object, 3);
            }
            break;
          case HANDLER_REGISTER:
            m_view.dismissDialog();
            if (msgType == 250) {
              // On success the payload is {userName, password, message}, where the password is the
              // one given to registerUser rather than its hash. This lets the login screen be
              // filled in.
              final String[] ss = (String[]) object;
              final String account = ss[0];
              final String password = ss[1];
              DialogHelper.showConfirmDialog(AccountManageActivity.this, "注册成功，使用该账号登陆？", getString(R.string.ensure),
                      getString(R.string.cancel), new DialogCallback() {
                        @Override
                        public void onSelect(int which) {
                          // 0 opens login with the new account plus EMAIL_POSTFIX, 1 opens plain
                          // login, and any other value does nothing.
                          if (which == 0) {
                            ActivityNavigator.switchToLoginActivityWithAccount(AccountManageActivity.this, 2, account + EMAIL_POSTFIX,
                                    password);
                          } else if (which == 1) {
                            ActivityNavigator.switchToLoginActivity(AccountManageActivity.this, false);
                          }
                        }
                      });
            } else {
              // a parsed code arrives with {account, password, message}
              String message = object instanceof String[] ? ((String[]) object)[2] : (String) object;
              // The message can still be null when the reply had no Message, so a generic text is
              // used instead.
              if (message != null) {
                showToast("注册失败，" + message);
              } else {
                showToast("注册失败");
              }
            }
            break;
          // Password change. On success the payload array supplies the user name and the new
          // password, so login opens filled in, for example "bob" becomes "bob" + EMAIL_POSTFIX.
          case HANDLER_CHANGE_PASSWORD:
            m_view.dismissDialog();
            if (msgType == 250) {
              final String[] ss = (String[]) object;
              ActivityNavigator.switchToLoginActivityWithAccount(AccountManageActivity.this, 1, ss[0] + EMAIL_POSTFIX, ss[1]);
            } else {
              // A failure with a parsed code carries the array with the message at index 2, while
              // a parse or network failure carries a plain String. The instanceof check handles
              // both shapes.
              String message = object instanceof String[] ? ((String[]) object)[2] : (String) object;
              if (message != null) {
                showToast(message);
              } else {
                showToast("密码修改失败，请重试");
              }
            }
            break;
          // Account and phone match. 250 moves the view to sub-view 1. Otherwise the server
          // message is toasted, or a default mismatch text when it is null.
          case HANDLER_CHECK_ACCOUNT_AND_PHONE:
            m_view.dismissDialog();
            if (msgType == 250) {
              m_view.setSubView(1, false);
            } else {
              if (object != null) {
                showToast((String) object);
              } else {
                showToast("账号和手机号码不匹配");
              }
            }
            break;
        }
      }
    });

  }

  @Override
  protected void onStart() {
    super.onNoLoginStart();
  }

  @Override
  protected boolean onBackKeyDown() {
    // The back key is delegated to the view, which decides where to go, and returning true
    // consumes the key.
    this.m_view.backToAct();
    return true;
  }

  public void backToActivity() {
    this.switchToLastActivity(2);
  }

  /**
   * This check, like checkAccountExist, tests for Code before parsing it. A missing or non-numeric
   * Code falls through to -1 with whatever Message exists.
   */
  public void checkPhoneExist(final String phoneUserName) {
    String url = URL_HEAD + URL_CHECK_PHONE_EXIST + phoneUserName;
    Logger.debug("account onHandler url= " + url);
    HttpUtil.get(url, new HttpUtil.HttpCallback() {

      @Override
      public void onSuccess(String result) {
        Logger.debug("account onHandler onSuccess ret= " + result.replaceAll("\n", "\t"));

        HashMap<String, String> resultMap = ResponseParser.parse(result);
        Set<String> keys = resultMap.keySet();
        for (String key : keys) {
          Logger.debug("account onHandler key " + key + ", " + resultMap.get(key));
        }

        if (resultMap.containsKey(CODE)) {
          try {
            // For example, a reply with Code "250" posts 250 and the view advances. A reply with
            // "abc" lands in the empty catch and reaches the -1 post below.
            int code = Integer.valueOf(resultMap.get(CODE));
            Logger.debug("account onHandler code= " + code);
            m_handler.sendMessage(0, HANDLER_CHECK_PHONE_EXIST, code, resultMap.get(MESSAGE));
            return;
          } catch (NumberFormatException e) {
          }
        }

        m_handler.sendMessage(0, HANDLER_CHECK_PHONE_EXIST, -1, resultMap.get(MESSAGE));
      }

      @Override
      public void onFailure() {
        Logger.debug("account onFailure 0");
        // On network failure the timeout string becomes the message, so the handler's toast shows
        // it.
        m_handler.sendMessage(0, HANDLER_CHECK_PHONE_EXIST, -1, getString(R.string.access_server_timeout));
      }
    });
  }

  public void checkAccountExist(final String accountName) {
    String url = URL_HEAD + URL_CHECK_ACCOUNT_EXIST + accountName;
    Logger.debug("account onHandler url= " + url);

    // Marks the name as pending before the request starts, and the reply later sets it to 2 or 3.
    m_view.setAccountCheckState(accountName, 1);

    HttpUtil.get(url, new HttpUtil.HttpCallback() {

      @Override
      public void onSuccess(String result) {
        Logger.debug("account onHandler onSuccess ret= " + result.replaceAll("\n", "\t"));

        HashMap<String, String> resultMap = ResponseParser.parse(result);
        Set<String> keys = resultMap.keySet();
        for (String key : keys) {
          Logger.debug("account onHandler key " + key + ", " + resultMap.get(key));
        }

        if (resultMap.containsKey(CODE)) {
          try {
            int code = Integer.valueOf(resultMap.get(CODE));
            // This posts accountName instead of Message, because the handler casts the payload to
            // the name for setAccountCheckState.
            m_handler.sendMessage(0, HANDLER_CHECK_ACCOUNT_EXIST, code, accountName);
            return;
          } catch (NumberFormatException e) {
          }
        }

        m_handler.sendMessage(0, HANDLER_CHECK_ACCOUNT_EXIST, -1, accountName);
      }

      @Override
      public void onFailure() {
        Logger.debug("account onFailure 1");
        // A network failure is treated like any code other than 250, so the view shows state 3.
        m_handler.sendMessage(0, HANDLER_CHECK_ACCOUNT_EXIST, -1, accountName);
      }
    });

  }

  public void requestSecurityCode(String phone) {
    String url = URL_HEAD + URL_GET_CODE + phone;
    Logger.debug("account url= " + url);

    HttpUtil.get(url,
            new HttpUtil.HttpCallback() {

              @Override
              public void onSuccess(String result) {
                HashMap<String, String> resultMap = ResponseParser.parse(result);

                try {
                  // A reply without Code also lands in the catch, because Integer.valueOf(null)
                  // throws NumberFormatException, so it ends up posting -1.
                  int code = Integer.valueOf(resultMap.get(CODE));
                  m_handler.sendMessage(0, HANDLER_REQUEST_SECURITY_CODE, code, resultMap.get(MESSAGE));
                } catch (NumberFormatException e) {
                  Logger.error(
                          "AccountManageAct requestSecurityCode catch NumberFormatExc : " + e.getMessage());
                  //如果code没有从http resp中获取到，则让其返回-1
                  m_handler.sendMessage(0, HANDLER_REQUEST_SECURITY_CODE, -1, resultMap.get(MESSAGE));
                }
              }

              @Override
              public void onFailure() {
                Logger.debug("account onFailure 2");
                m_handler.sendMessage(0, HANDLER_REQUEST_SECURITY_CODE, -1,
                        getString(R.string.access_server_timeout));
              }
            }
    );
  }

  // 验证手机验证码
  public void checkSecurityCode(String phone, String securityCode) {

    // The phone number comes first and the code is added as phonecode.
    String url = URL_HEAD + URL_CHECK_CODE + phone + "&phonecode=" + securityCode;
    Logger.debug("account onHandler url= " + url);

    HttpUtil.get(url, new HttpUtil.HttpCallback() {

      @Override
      public void onSuccess(String result) {
        HashMap<String, String> resultMap = ResponseParser.parse(result);
        try {
          int code = Integer.valueOf(resultMap.get(CODE));
          m_handler.sendMessage(0, HANDLER_CHECK_SECURITY_CODE, code, resultMap.get(MESSAGE));
        } catch (NumberFormatException e) {
          m_handler.sendMessage(0, HANDLER_CHECK_SECURITY_CODE, -1, resultMap.get(MESSAGE));
        }
      }

      @Override
      public void onFailure() {
        Logger.debug("account onFailure 3");
        m_handler.sendMessage(0, HANDLER_CHECK_SECURITY_CODE, -1, getString(R.string.access_server_timeout));
      }
    });
  }

  public void registerUser(final String userName, String phone,
                           final String password, String securityCode) {

    // Only the hash goes into the URL, while the plain password is kept for the success payload.
    String passwordHash = HashUtil.hash(password);
    String url = URL_HEAD + URL_REGISTER + userName + "&phone=" + phone + "&password="
            + passwordHash + "&phonecode=" + securityCode;
    // The logged copy of the URL hides the hash.
    Logger.debug("account onHandler url= " + url.replace("&password=" + passwordHash, "&password=***"));

    HttpUtil.get(url, new HttpUtil.HttpCallback() {

      @Override
      public void onSuccess(String result) {
        HashMap<String, String> resultMap = ResponseParser.parse(result);
        try {
          int code = Integer.valueOf(resultMap.get(CODE));
          // The array is built only when Code parses. The parse-failure path posts a bare String,
          // which is why the handler checks the payload type.
          final String[] ss = new String[]{userName, password, resultMap.get(MESSAGE)};
          m_handler.sendMessage(0, HANDLER_REGISTER, code, ss);
        } catch (NumberFormatException e) {
          m_handler.sendMessage(0, HANDLER_REGISTER, -1, resultMap.get(MESSAGE));
        }
      }

      @Override
      public void onFailure() {
        Logger.debug("account onFailure 4");
        m_handler.sendMessage(0, HANDLER_REGISTER, -1, getString(R.string.access_server_timeout));
      }
    });
  }

  public void modifyPassword(final String userName, final String newPass, String phone,
                             String securityCode) {

    String passwordHash = HashUtil.hash(newPass);
    String url =
            URL_HEAD + URL_MODIFY_PASS + "&username=" + userName + "&newpwd=" + passwordHash + "&phone="
                    + phone + "&phonecode=" + securityCode;
    // As in registerUser, only the hash is sent and the logged URL hides it.
    Logger.debug("account onHandler url= " + url.replace("&newpwd=" + passwordHash, "&newpwd=***"));

    HttpUtil.get(url, new HttpUtil.HttpCallback() {

      @Override
      public void onSuccess(String result) {
        HashMap<String, String> resultMap = ResponseParser.parse(result);
        // This array is built before parsing but posted only when Code parses. Otherwise just the
        // Message string is sent.
        final String[] ss = new String[]{userName, newPass, resultMap.get(MESSAGE)};
        try {
          int code = Integer.valueOf(resultMap.get(CODE));
          m_handler.sendMessage(0, HANDLER_CHANGE_PASSWORD, code, ss);
        } catch (NumberFormatException e) {
          m_handler.sendMessage(0, HANDLER_CHANGE_PASSWORD, -1, resultMap.get(MESSAGE));
        }
      }

      @Override
      public void onFailure() {
        Logger.debug("account onFailure 5");
        m_handler.sendMessage(0, HANDLER_CHANGE_PASSWORD, -1, getString(R.string.access_server_timeout));
      }
    });
  }

  // 用于检测账号和手机号码是否匹配
  public void checkPhoneAndAccount(final String phone, final String account) {

    // The parameter order is (phone, account), but the URL puts the account name first and the
    // phone after it.
    String url = URL_HEAD + URL_CHECK_NAME_AND_PHONE + account + "&phone=" + phone;
    Logger.debug("account onHandler url= " + url);

    HttpUtil.get(url, new HttpUtil.HttpCallback() {

      @Override
      public void onSuccess(String result) {
        HashMap<String, String> resultMap = ResponseParser.parse(result);
        try {
          int code = Integer.valueOf(resultMap.get(CODE));
          m_handler.sendMessage(0, HANDLER_CHECK_ACCOUNT_AND_PHONE, code, resultMap.get(MESSAGE));
        } catch (NumberFormatException e) {
          m_handler.sendMessage(0, HANDLER_CHECK_ACCOUNT_AND_PHONE, -1, resultMap.get(MESSAGE));
        }
      }

      @Override
      public void onFailure() {
        Logger.debug("account onFailure 6");
        m_handler
                .sendMessage(0, HANDLER_CHECK_ACCOUNT_AND_PHONE, -1, getString(R.string.access_server_timeout));
      }
    });
  }
}
