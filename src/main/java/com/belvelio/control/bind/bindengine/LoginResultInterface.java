/*
 * Contract for token checks and logout, implemented by TokenEngine below.
 */
package com.belvelio.control.bind.bindengine;

public interface LoginResultInterface {
    public boolean isTokenRight();

    public void vertificateLogout();

    public void logout(boolean isUserKicked);

    public boolean checkTokenIsRight();

    public String getLocalToken();
}
