package com.milatec.shuangmuxi;

import java.lang.reflect.Field;
import java.util.Map;

import stub.server.ApiServer;

/** The member's phone: the last SMS code the API stand-in sent to an account. */
public class Sms {

    public static String lastTo(String account) {
        try {
            Field codes = ApiServer.class.getDeclaredField("smsCodes");
            codes.setAccessible(true);
            return ((Map<?, ?>) codes.get(ApiServer.get())).get(account).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
