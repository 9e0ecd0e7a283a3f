/*
 * A Parcelable record of one photo upload: its upload index, status, type, file path and send
 * flag, with status and type starting at -1, the path at "" and the send flag at 0. Android
 * rebuilds copies through CREATOR, which calls the private Parcel constructor. That constructor
 * must read the fields in the same order writeToParcel writes them: index, status, type, path,
 * send flag. Every instance, including each one rebuilt from a Parcel, logs itself when it is
 * created.
 */
package com.norraVik.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.norraVik.util.AppProcessHelper;

public class UploadPhoto implements Parcelable
{
	/** 照片上传索引 */
	private int 	uploadIndex = -1;
	
	private static final int DEFAULT_STATUS = -1;
	private static final int DEFAULT_TYPE = -1;
	
	/** 照片上传状态 */
	private int 	status = DEFAULT_STATUS;
	
	/** 照片类型 */
	private int 	type = DEFAULT_TYPE;
	
	/** 照片地址 */
	private String path = "";
	
	/** 发送标识 */
	private int sendFlag = 0;
	
	/**
	 * The Parcel constructor also runs through here, so an unparcelled copy logs with status -1
	 * and an empty path, because toString runs before the other fields are read back.
	 */
	public UploadPhoto(int index)
	{
		uploadIndex = index;
		AppProcessHelper.log("rubick", "new Upload ?" + this.toString());
	}
	
	public int getUploadIndex()
	{
		return this.uploadIndex;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getType()
	{
		return this.type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
    
	public void setSendFlag(int sendFlag)
	{
		this.sendFlag = sendFlag;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
	 * value into the wrong field.
	 */
	private UploadPhoto(Parcel in)
	{
		this(in.readInt());
		this.status = in.readInt();
		this.type = in.readInt();
		this.path = in.readString();
		this.sendFlag = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pw, int flag)
	{
		pw.writeInt(this.uploadIndex);
		pw.writeInt(this.status);
		pw.writeInt(this.type);
		pw.writeString(this.path);
		pw.writeInt(this.sendFlag);
	}
	
	public static final Parcelable.Creator<UploadPhoto> CREATOR = new Parcelable.Creator<UploadPhoto>()
	{
		@Override
		public UploadPhoto createFromParcel(Parcel source)
		{
			return new UploadPhoto(source);
		}
		
		@Override
		public UploadPhoto[] newArray(int size)
		{
			return new UploadPhoto[size];
		}
	};
	
	public String toString()
	{
		// Shows only the index, status and path; type and send flag are left out.
		return super.toString() + "[UploadPhtot : " + this.uploadIndex + ";" + status +";"+ path + "]";
	}
}
