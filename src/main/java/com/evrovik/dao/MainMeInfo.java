/*
 * Holds one user's profile summary as a Serializable bean: photo URL, name, a disease name and
 * four counters. MainMeInfoDao maps it to the MAIN_ME_INFO table, with one column per field. Every
 * field is boxed, so each can be null. The DAO stores a null as SQL NULL and reads it back as
 * null.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class MainMeInfo implements Serializable{
  /**
   * Primary key of the row. MainMeInfoDao.updateKeyAfterInsert overwrites it with the SQLite row
   * id after an insert, so leaving it null lets the database pick one.
   */
  private Long userId;
  private String userPhotoUrl;
  private String userName;
  private String diseaseName;
  /**
   * The counters are Integer rather than int, so an unset count stays null rather than reading as
   * 0.
   */
  private Integer messageCount;
  private Integer collectCount;
  private Integer publishCount;
  private Integer askCount;

  public MainMeInfo() {
  }

  /**
   * Key-only constructor: every other field stays null until set.
   */
  public MainMeInfo(Long userId) {
    this.userId = userId;
  }

  /**
   * Argument order matches the column order 0–7 that MainMeInfoDao.readEntity passes values in.
   * Reordering parameters here must be mirrored there.
   */
  public MainMeInfo(Long userId, String userPhotoUrl, String userName, String diseaseName, Integer messageCount, Integer collectCount, Integer publishCount, Integer askCount) {
    this.userId = userId;
    this.userPhotoUrl = userPhotoUrl;
    this.userName = userName;
    this.diseaseName = diseaseName;
    this.messageCount = messageCount;
    this.collectCount = collectCount;
    this.publishCount = publishCount;
    this.askCount = askCount;
  }

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public String getUserPhotoUrl() {
    return userPhotoUrl;
  }

  public void setUserPhotoUrl(String userPhotoUrl) {
    this.userPhotoUrl = userPhotoUrl;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getDiseaseName() {
    return diseaseName;
  }

  public void setDiseaseName(String diseaseName) {
    this.diseaseName = diseaseName;
  }

  public Integer getMessageCount() {
    return messageCount;
  }

  public void setMessageCount(Integer messageCount) {
    this.messageCount = messageCount;
  }

  public Integer getCollectCount() {
    return collectCount;
  }

  public void setCollectCount(Integer collectCount) {
    this.collectCount = collectCount;
  }

  public Integer getPublishCount() {
    return publishCount;
  }

  public void setPublishCount(Integer publishCount) {
    this.publishCount = publishCount;
  }

  public Integer getAskCount() {
    return askCount;
  }

  public void setAskCount(Integer askCount) {
    this.askCount = askCount;
  }

}
