/*
 * Pairs a name with a byte array, stores both as given, and hands them back unchanged through the
 * getters.
 */
package com.norraVik.objects;

public class DecryptEmo {
    private String mName;
    private byte[] mEmoByteArr;

    public DecryptEmo(String name, byte[] byteArr) {
        mName = name;
        mEmoByteArr = byteArr;
    }

    public String getName() {
        return mName;
    }

    public byte[] getEmoByteArr() {
        return mEmoByteArr;
    }
}
