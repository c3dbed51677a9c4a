/*
 * Keeps one shared GameInfo and the current player's session data in a global instance.
 */
package com.dravitia.sdklibs.game;

import com.dravitia.sdklibs.server.protols.LoginServerResult;

public class GameManager {
    // 全局单例, 这样可以方便的获取到该对象
    public static GameManager instance = new GameManager();

    public static GameManager getInstance() {
        return instance;
    }

    // 游戏基础信息
    public GameInfo gameInfo = new GameInfo();

    public LoginServerResult.ServerData getUserSessionData() {
        return userSessionData;
    }

    // 玩家身份信息
    public LoginServerResult.ServerData userSessionData = null;

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * userSessionData stays null until this setter is called, so callers of getUserSessionData
     * must handle null before then.
     */
    public void setUserSessionData(LoginServerResult.ServerData userSessionData) {
        this.userSessionData = userSessionData;
    }

}
