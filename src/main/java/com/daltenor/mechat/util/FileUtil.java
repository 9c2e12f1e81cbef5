package com.daltenor.mechat.util;

import com.belralio.im.model.GroupUserInfo;
import com.belralio.im.tools.LogUtil;
import com.daltenor.mechat.application.MeChatApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Keeps (possibly large) group member lists in files, so group screens can hand them on without
 * the Intent size limit.
 */
public class FileUtil {
    private static final String GROUP_USERS = "group_users.json";
    private static final String NO_BAN_GROUP_USERS = "no_ban_group_users.json";
    private static final String NO_MANAGER_GROUP_USERS = "no_manager_group_users.json";

    public static void beanToGroupUserFile(ArrayList<GroupUserInfo> list) {
        write(GROUP_USERS, list);
    }

    public static ArrayList<GroupUserInfo> groupUserFileToBean() {
        return read(GROUP_USERS);
    }

    public static void beanToNoBanGroupUserFile(ArrayList<GroupUserInfo> list) {
        write(NO_BAN_GROUP_USERS, list);
    }

    public static ArrayList<GroupUserInfo> noBanGroupUserFileToBean() {
        return read(NO_BAN_GROUP_USERS);
    }

    public static void beanToNoManagerUserFile(ArrayList<GroupUserInfo> list) {
        write(NO_MANAGER_GROUP_USERS, list);
    }

    public static ArrayList<GroupUserInfo> noManagerGroupUserFileToBean() {
        return read(NO_MANAGER_GROUP_USERS);
    }

    private static File file(String name) {
        return new File(MeChatApp.getInstance().getCacheDir(), name);
    }

    private static void write(String name, ArrayList<GroupUserInfo> list) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(name)), "UTF-8")) {
            new Gson().toJson(list, writer);
        } catch (Exception e) {
            LogUtil.e("write " + name + " failed: " + e);
        }
    }

    private static ArrayList<GroupUserInfo> read(String name) {
        File file = file(name);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                ArrayList<GroupUserInfo> list = new Gson().fromJson(reader, new TypeToken<ArrayList<GroupUserInfo>>() {
                }.getType());
                if (list != null) return list;
            } catch (Exception e) {
                LogUtil.e("read " + name + " failed: " + e);
            }
        }
        return new ArrayList<>();
    }
}
