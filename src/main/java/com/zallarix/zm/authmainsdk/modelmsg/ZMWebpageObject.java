/*
 * Wraps a single webpage URL as a media object of type 5. serialize and unserialize store and
 * restore the URL in a Bundle under one key, and checkArgs rejects an empty or overlong URL.
 */
package com.zallarix.zm.authmainsdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.misc.Logger;

public class ZMWebpageObject
  implements ZMMediaMessage.IMediaObject
{
  private static final String KEY_WEBPAGE_URL = "ZMWebpageObject_webpageUrl";
  private static final int LENGTH_LIMIT = 10240;
  public String webpageUrl;
  
  public ZMWebpageObject() {}
  
  public ZMWebpageObject(String webpageUrl)
  {
    this.webpageUrl = webpageUrl;
  }
  
  @Override
  public boolean checkArgs()
  {
    // Null or empty fails, and so does a length of exactly 10240 because the test is >=, so the
    // longest accepted URL has 10239 characters.
    if ((TextUtils.isEmpty(webpageUrl)) || (webpageUrl.length() >= 10240))
    {
      Logger.error("ZMWebpageObject,checkArgs fail, webpageUrl is invalid");
      return false;
    }
    return true;
  }
  
  @Override
  public void serialize(Bundle bundle)
  {
    bundle.putString("ZMWebpageObject_webpageUrl", webpageUrl);
  }
  
  @Override
  public String toString()
  {
    return "ZMWebpageObject webpageUrl:" + webpageUrl;
  }
  
  @Override
  public int type()
  {
    return 5;
  }
  
  @Override
  public void unserialize(Bundle bundle)
  {
    webpageUrl = bundle.getString("ZMWebpageObject_webpageUrl");
  }
}
