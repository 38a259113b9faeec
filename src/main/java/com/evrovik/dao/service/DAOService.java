package com.evrovik.dao.service;

/**
 * 对应数据库DAO的service
 * 
 */
public interface DAOService {

}
