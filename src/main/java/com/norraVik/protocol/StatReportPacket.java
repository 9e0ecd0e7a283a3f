package com.norraVik.protocol;

import com.norraVik.message.ServerRequestMessage;

/**
 * Command 1361: a statistics report to the IM server (e.g. type 4, how long the start took, on
 * which network), relayed as a screen's request.
 */
public class StatReportPacket extends ServerRequestMessage {
	public static final int CMD = 1361;

	private StatReportPacket() {
		super(null);
		setSubType(CMD);
	}

	/** A report of the given version. */
	public static StatReportPacket create(int version) {
		StatReportPacket packet = new StatReportPacket();
		packet.put("version", version);
		return packet;
	}

	public void setStatType(int type) {
		put("statType", type);
	}

	public void setNetType(int netType) {
		put("netType", netType);
	}

	public void setCost(double seconds) {
		put("cost", seconds);
	}
}
