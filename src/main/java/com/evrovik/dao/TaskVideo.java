/*
 * Holds one video attached to a task as a serializable bean. It carries an id, name, description,
 * URL, cover image, completion date and a completion marker, plus the doctor's name, face image
 * and description. The six-argument constructor sets only the video id, name, description, URL,
 * date and marker. videoimage and the three doctor fields stay null until their setters are
 * called.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 *
 * 视频
 *
 */


public class TaskVideo implements Serializable{

    /**
     * A primitive long, so it reads 0 when the object is built with the no-argument constructor.
     */
    private long videoid;

    //视频名称
    private String videoname;
    //视频描述
    private String videodes;
    //视频的网址
    private String videourl;

	private String videoimage;
    // 完成日期
    private String date;
    // 是否完成任务
    private String iscorrect;
    //视频的医生名字
    private String doctorname;
    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }


	private String doctorFace;
	private String doctordes;

    public String getDoctorFace() {
        return doctorFace;
    }

	public String getDoctordes() {
		return doctordes;
	}

	public void setDoctordes(String doctordes) {
		this.doctordes = doctordes;
	}

    public void setDoctorFace(String doctorFace) {
        this.doctorFace = doctorFace;
    }

	public String getVideoimage() {
		return videoimage;
	}

	public void setVideoimage(String videoimage) {
		this.videoimage = videoimage;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getVideodes() {
		return videodes;
	}

	public void setVideodes(String videodes) {
		this.videodes = videodes;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(String iscorrect) {
		this.iscorrect = iscorrect;
	}
	public TaskVideo(long videoid, String videoname, String videodes, String videourl,
			String date, String iscorrect) {
		// Calls Object's constructor, which the compiler would insert anyway, so it changes
		// nothing.
		super();
		this.videoid = videoid;
		this.videoname = videoname;
		this.videodes = videodes;
		this.videourl = videourl;
		this.date = date;
		this.iscorrect = iscorrect;
	}
	/**
	 * Leaves every reference field null and videoid at 0. Fill the object through its setters.
	 */
	public TaskVideo(){}

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }
}
