package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Part of the stand-in server (see StandInServer): the endpoints of login, registration and session. */
final class LoginApi extends Area {
    /** The countries accounts may register in: id (the client's userArea), name, dialling code. */
    final Object[][] countries = {
            {461, "China", "86"},
            {462, "Hong Kong", "852"},
            {463, "Japan", "81"},
            {464, "United Kingdom", "44"},
            {465, "United States", "1"},
    };

    LoginApi(StandInServer server) {
        super(server);
    }

    @Override
    Object open(StandInServer.Call call) {
        switch (call.path) {
            case "/api/user/getCountryList": {
                JSONArray list = new JSONArray();
                for (Object[] country : countries) {
                    list.add(new JSONObject().fluentPut("id", country[0]).fluentPut("countryName", country[1])
                            .fluentPut("phoneArea", country[2]));
                }
                return StandInServer.ok(list);
            }
            case "/api/user/findPwdMessage": {
                String phone = call.json().getString("loginName");
                if (server.byPhone(phone) == null) return StandInServer.fail(StandInServer.CODE_FAILED, "no account with this phone number");
                server.smsCodes.put(phone, server.randomDigits(6));
                return StandInServer.ok(null);
            }
            case "/api/user/findPassWord": {
                JSONObject body = call.json();
                StandInServer.User user = server.byPhone(body.getString("loginName"));
                String password = body.getString("newPassWord");
                if (user == null) return StandInServer.fail(StandInServer.CODE_FAILED, "no account with this phone number");
                if (password == null || password.isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "password missing");
                String again = body.getString("loginPwd");
                if (again != null && !again.isEmpty() && !again.equals(password)) {
                    return StandInServer.fail(StandInServer.CODE_FAILED, "the passwords do not match");
                }
                if (!server.takeSmsCode(user.phone, body.getString("messageCode"))) {
                    return StandInServer.fail(StandInServer.CODE_FAILED, "wrong verification code");
                }
                user.password = password;
                return StandInServer.ok(null);
            }
            default:
                return null;
        }
    }
}
