package com.zallarix.audio.manager;

import android.os.IInterface;
import android.os.RemoteException;

/** The engine's extended data (e.g. a converted recording) that MyService passes on to the screens registered. */
public interface VoiceExCallback extends IInterface {
	void onExData(int states, int cmdId, byte[] chunk, int action) throws RemoteException;
}
