/*
 * Holds the single LoginManager, created eagerly when this class loads.
 */
package com.cmcc.andmu.iothttpsdk.manager;

class LoginManagerHolder {
    public static LoginManager instance = new LoginManager();
}
