package com.alberio.framework.app.service;

/**
 * Held by ApplicationInfor as its network service; the app calls nothing on it.
 */
public class NetService {
}
