/*
 * Holds the login session, init config and current game role in one instance created when its
 * holder class loads, reached through getInstance. setLoginSession(null) also clears the role.
 * setRoleInfo starts the SDK service with ACTION_UPDATE_ROLE when a different non-null role
 * arrives.
 */
package com.quavotor.android.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.model.SkmRoleInfo;

import unnamed.InitConfig;
import unnamed.LoginResult;

public final class SessionState {
    
    public LoginResult session;

    public InitConfig initConfig;

    public SkmRoleInfo roleInfo;

    public final void setLoginSession(LoginResult session) {
        this.session = session;
        if (session == null) {
            this.roleInfo = null;
        }
    }
    
    public final void setRoleInfo(SkmRoleInfo roleInfo) {
        // A new non-null role that differs from the stored one is stored and triggers a role
        // update. An equal role replaces the stored one quietly. Passing null while a role is
        // stored keeps it, since equals(null) is false.
        if ((this.roleInfo == null || !this.roleInfo.equals(roleInfo)) && this.roleInfo != roleInfo) {
            if (roleInfo != null) {
                this.roleInfo = roleInfo;
                Activity context = QuavotorSDK.getInstance().getContext();
                Intent intent = new Intent(context,
                        QuavotorSdkService.class);
                intent.setAction("com.quavotor.android.ACTION_UPDATE_ROLE");
                context.startService(intent);
            }
        } else {
        	this.roleInfo = roleInfo;
        }
    }

    public static SessionState getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        private static SessionState instance = new SessionState();
        public static SessionState getInstance() {
            return instance;
        }
    }
}
