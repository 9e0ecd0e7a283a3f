/*
 * Loads emoticon data through a native library that is loaded when the class is initialized.
 * loadEmoticons wraps the native getEmo call. It returns an empty list for an empty or null
 * directory path, or when the native side throws.
 */
package com.norraVik.jni;

import android.text.TextUtils;

import com.norraVik.misc.Logger;
import com.norraVik.objects.DecryptEmo;

import java.util.ArrayList;

public class DecryptEmoJNI {
    
    static
    {
        System.loadLibrary("decryptEmo");
    }
    

    public static ArrayList<DecryptEmo> loadEmoticons(String _dirPath)
    {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches native code.
        if(TextUtils.isEmpty(_dirPath))
        {
            return new ArrayList<DecryptEmo>();
        }
        DecryptEmoJNI jni = new DecryptEmoJNI();
        ArrayList<DecryptEmo> arrRet = null;
        try
        {
            arrRet = jni.getEmo(_dirPath);
        }
        catch(Exception e)
        {
            Logger.error("DecryptEmoJNI getEmoJava Exception:" + e.getMessage() +" _filePath:" + _dirPath);
            arrRet = new ArrayList<DecryptEmo>();
        }
        return arrRet;
    }
    
    public static native ArrayList<DecryptEmo> getEmo(String _filePath);
    
}
