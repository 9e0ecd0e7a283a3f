/*
 * Defines the request and response message pair for an auth exchange that travels inside Android
 * Bundles. Req carries a single game-info string. Resp carries three device credential strings,
 * which it encrypts at construction and decrypts in fromBundle only when the base error code is 0.
 * In each class, toBundle writes the superclass fields first and then its own, and fromBundle
 * reads them back with the same keys. Both classes report type 1.
 */
package com.zallarix.zm.authmainsdk.modelmsg;

import android.os.Bundle;

import com.zallarix.zm.authmainsdk.modelbase.BaseReq;
import com.zallarix.zm.authmainsdk.base.BaseResponse;
import com.zallarix.zm.authmainsdk.util.CryptoUtils;

public final class SendAuth
{
  public static class Req extends BaseReq
  {
    private static final String GAME_INFO = "_zmapi_basereq_game_info";
    public String gameInfo;
    
    /**
     * Builds the request wholly from a received Bundle, which should hold the base fields plus the
     * game-info key.
     */
    public Req(Bundle bundle)
    {
      fromBundle(bundle);
    }
    
    public Req(String gameInfo)
    {
      this.gameInfo = gameInfo;
    }
    
    @Override
    public boolean checkArgs()
    {
      return true;
    }
    
    @Override
    public void fromBundle(Bundle bundle)
    {
      super.fromBundle(bundle);
      gameInfo = bundle.getString("_zmapi_basereq_game_info");
    }
    
    @Override
    public int getType()
    {
      // Resp returns the same type 1, which pairs the two messages.
      return 1;
    }
    
    @Override
    public void toBundle(Bundle bundle)
    {
      super.toBundle(bundle);
      bundle.putString("_zmapi_basereq_game_info", gameInfo);
    }
  }
  
  public static class Resp
    extends BaseResponse
  {
    private static final String DEVICE_ACCOUNT = "_zm_api_device_account";
    private static final String DEVICE_ACCOUNT_ID = "_zm_api_device_account_id";
    private static final String DEVICE_PASSWORD = "_zm_api_device_password";
    public String deviceAccount;
    public String deviceAccountId;
    public String devicePassword;
    
    public Resp() {}
    
    public Resp(Bundle bundle)
    {
      fromBundle(bundle);
    }
    
    // The credentials are kept encrypted; fromBundle decrypts them on the receiving side.
    public Resp(String account, String password, String accountId)
    {
      // All three fields use the same key and second argument that fromBundle passes to decrypt,
      // so a change here must be matched there.
      deviceAccount = CryptoUtils.encrypt(account, "PLACEHOLDER_ENCRYPTION_KEY", "84309872");
      devicePassword = CryptoUtils.encrypt(password, "PLACEHOLDER_ENCRYPTION_KEY", "84309872");
      deviceAccountId = CryptoUtils.encrypt(accountId, "PLACEHOLDER_ENCRYPTION_KEY", "84309872");
    }
    
    @Override
    public boolean checkArgs()
    {
      return true;
    }
    
    @Override
    public void fromBundle(Bundle bundle)
    {
      super.fromBundle(bundle);
      // On a nonzero errCode, decryption is skipped and the credential fields keep their prior
      // values, which is null for a Resp built from a Bundle.
      if (errCode == 0)
      {
        deviceAccount = CryptoUtils.decrypt(bundle.getString("_zm_api_device_account"), "PLACEHOLDER_ENCRYPTION_KEY", "84309872");
        devicePassword = CryptoUtils.decrypt(bundle.getString("_zm_api_device_password"), "PLACEHOLDER_ENCRYPTION_KEY", "84309872");
        deviceAccountId = CryptoUtils.decrypt(bundle.getString("_zm_api_device_account_id"), "PLACEHOLDER_ENCRYPTION_KEY", "84309872");
      }
    }
    
    @Override
    public int getType()
    {
      return 1;
    }
    
    @Override
    public void toBundle(Bundle bundle)
    {
      super.toBundle(bundle);
      // Fields are written exactly as stored, so a Resp built with the three-argument constructor
      // sends ciphertext.
      bundle.putString("_zm_api_device_account", deviceAccount);
      bundle.putString("_zm_api_device_password", devicePassword);
      bundle.putString("_zm_api_device_account_id", deviceAccountId);
    }
  }
}
