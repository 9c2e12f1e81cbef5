package com.daltenor.mechat.util;

import com.belralio.im.tools.LogUtil;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belralio.im.model.ContactUploadInfo;
import com.daltenor.mechat.application.MeChatApp;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 获取通讯录内容
 */
public class ContactUtil {
    /**
     * Read by position in getSystemContactInfos: column 0 is the display name, 1 the number.
     */
    private final static String[] PHONES_PROJECTION = new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    /**
     * Address and email titles share codes: "0" home, "1" work, "2" personal, "9" other. The phone
     * codes below use a different order, with home as 2.
     */
    public static final String HOME_ADDRESS = "0";
    public static final String HOME_EMAIL = "0";
    public static final String WORK_ADDRESS = "1";
    public static final String WORK_EMAIL = "1";
    public static final String PERSON_ADDRESS = "2";
    public static final String PERSON_EMAIL = "2";
    public static final String OTHER_ADDRESS = "9";
    public static final String OTHER_EMAIL = "9";
    public static final int HOME_PHONE = 2;
    public static final int WORK_PHONE = 1;
    public static final int PERSON_PHONE = 0;
    public static final int OTHER_PHONE = 9;

    /**
     * 得到所有手机通讯录联系人,包括电话号码
     */
    public static ContactUploadInfo readContacts() {
        long l1 = System.currentTimeMillis();

        ContactUploadInfo contactUploadInfo = new ContactUploadInfo();
        //记录每次的电话
        List<String> phoneList = new ArrayList<String>();
        contactUploadInfo.setList(new ArrayList<ContactUploadInfo.ListBean>());

        // Raw contacts are walked, so a contact merged from several raw contacts has its data
        // queried once per raw contact; the phone-number check below keeps only the first
        // resulting entry.
        Cursor idCursor = MeChatApp.getInstance().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.SORT_KEY_PRIMARY}, null, null,
                "sort_key");
        if (idCursor != null) {
            while (idCursor.moveToNext()) {
                //得到联系人ID
                String contactId = idCursor.getString(0);
                if (contactId != null) {
                    //得到联系人详情
                    Cursor detailCursor = MeChatApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3, ContactsContract.Data.DATA4, ContactsContract.Data.DATA5, ContactsContract.Data.DATA6, ContactsContract.Data.DATA7, ContactsContract.Data.DATA8, ContactsContract.Data.DATA9},
                            ContactsContract.Data.CONTACT_ID + "=?", new String[] {contactId}, null);
                    // The "?" binds contactId as a selection argument rather than placing it in
                    // the SQL text.
                    if (detailCursor != null) {
                        //记录每一个人的信息
                        ContactUploadInfo.ListBean listBean = new ContactUploadInfo.ListBean();
                        List<ContactUploadInfo.ListBean.EmailBean> emails = new ArrayList<ContactUploadInfo.ListBean.EmailBean>();
                        List<ContactUploadInfo.ListBean.AddressBean> addresses = new ArrayList<ContactUploadInfo.ListBean.AddressBean>();
                        // Each row is one field of the contact. Phone number, remark and company
                        // are overwritten by later rows, so only the last number read is kept,
                        // while emails and addresses accumulate in lists.
                        while (detailCursor.moveToNext()) {
                            //类型
                            String mimetype = detailCursor.getString(0);
                            String data1 = detailCursor.getString(1);
                            String data2 = detailCursor.getString(2);
                            String data3 = detailCursor.getString(3);
                            detailCursor.getString(4);
                            String data5 = detailCursor.getString(5);
                            detailCursor.getString(6);
                            detailCursor.getString(7);
                            detailCursor.getString(8);
                            detailCursor.getString(9);
                            // A null DATA1 becomes "", so any contact with a name or note row ends
                            // with a non-null remark, which the upload check below requires.
                            data1 =  data1 == null ? "" :data1;
                            // 姓名 和备注 是data1
                            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                //备注
                                listBean.setRemark(data1);
                                //名
                                listBean.setFirstName(data3);
                                //中名
                                listBean.setMiddleName(data5);
                                //后名
                                listBean.setLastName(data2);
                            }
                            else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                //手机
                                listBean.setPhoneNumber(data1);
                                //类型
                                int phonetype = detailCursor.getInt(detailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                // Phone.TYPE is the DATA2 column, already in the projection, so
                                // getColumnIndex finds it. These phone codes are numbered
                                // differently from the email and address codes.
                                switch (phonetype) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        listBean.setPhoneType(PERSON_PHONE);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                        listBean.setPhoneType(HOME_PHONE);
                                        break;
                                    case Phone.TYPE_WORK:
                                        listBean.setPhoneType(WORK_PHONE);
                                        break;
                                    // A company main number is still stored as the phone number
                                    // above, and the phone type keeps whatever an earlier row set.
                                    case Phone.TYPE_COMPANY_MAIN:
                                        listBean.setCompanyPhone(data1);
                                        break;
                                    default:
                                        listBean.setPhoneType(OTHER_PHONE);
                                }
                            }
                            // 事件
                            else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                detailCursor.getInt(detailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
                                listBean.setCompanyName(data1);
                            }
                            // 备注
                            else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                // A note fills the remark only when no name row has set a
                                // non-empty one; a name row read later still overwrites it.
                                if (TextUtils.isEmpty(listBean.getRemark())) {
                                    listBean.setRemark(data1);
                                }
                            }
                            // 组织
                            else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                //公司
                                listBean.setCompanyName(data1);
                            }

                            // 邮箱
                            else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                int emailetype = detailCursor.getInt(detailCursor.getColumnIndex(Email.TYPE));
                                String title;
                                switch (emailetype) {
                                    case Email.TYPE_WORK:
                                        title = WORK_EMAIL;
                                        break;
                                    case Email.TYPE_HOME:
                                        title = HOME_EMAIL;
                                        break;
                                    case Email.TYPE_MOBILE:
                                        title = PERSON_EMAIL;
                                        break;
                                    default:
                                        listBean.setPhoneType(OTHER_PHONE);
                                        title = "9";
                                        break;
                                }

                                ContactUploadInfo.ListBean.EmailBean emailBean = new ContactUploadInfo.ListBean.EmailBean();
                                emailBean.setTitle(title);
                                emailBean.setContent(data1);
                                emails.add(emailBean);

                            }
                            //postal address 邮政地址
                            else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                int addresstype = detailCursor.getInt(detailCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                                String title;
                                switch (addresstype) {
                                    case StructuredPostal.TYPE_WORK:
                                        title = WORK_ADDRESS;
                                        break;
                                    case StructuredPostal.TYPE_HOME:
                                        title = HOME_ADDRESS;
                                        break;
                                    case 4:
                                        title = PERSON_ADDRESS;
                                        break;
                                    default:
                                        listBean.setPhoneType(OTHER_PHONE);
                                        title = OTHER_ADDRESS;
                                        break;
                                }

                                ContactUploadInfo.ListBean.AddressBean addressBean = new ContactUploadInfo.ListBean.AddressBean();
                                addressBean.setTitle(title);
                                addressBean.setContent(data1);
                                addresses.add(addressBean);
                            }
                        }

                        // A contact is kept only with both a phone number and a remark, and only
                        // if no earlier contact had the same number; phoneList holds the numbers
                        // already taken.
                        if(listBean.getPhoneNumber()!=null && listBean.getRemark()!=null && !phoneList.contains(listBean.getPhoneNumber())){
                            phoneList.add(listBean.getPhoneNumber());

                            // Emails and addresses are stored as JSON strings; a contact with none
                            // gets "[]".
                            String emailsString = new Gson().toJson(emails);
                            String addrString = new Gson().toJson(addresses);

                            listBean.setEmail(emailsString);
                            listBean.setAddress(addrString);

                            contactUploadInfo.getList().add(listBean);
                            LogUtil.i("~通讯录~"+new Gson().toJson(listBean));
                        }
                        detailCursor.close();
                    }
                }
            }
            idCursor.close();
        }
        long l2 = System.currentTimeMillis();
        // Integer division rounds down: 1999 ms logs 0 seconds.
        LogUtil.i("~本地获取通讯录用时："+(l2-l1)/1000+"秒");

        return contactUploadInfo;
    }

    /**
     * 得到手机通讯录联系人信息
     */
    public static ContactUploadInfo getSystemContactInfos() {
        //记录开始执行的时间
        long start = System.currentTimeMillis();

        // Builds one entry per phone row, not per contact, so a contact with two distinct numbers
        // yields two entries with the same name.
        ContactUploadInfo contactUploadInfo = new ContactUploadInfo();
        List<String> phoneList = new ArrayList<String>();
        contactUploadInfo.setList(new ArrayList<ContactUploadInfo.ListBean>());

        // 获取手机联系人
        Cursor cursor = MeChatApp.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactUploadInfo.ListBean listBean = new ContactUploadInfo.ListBean();
                //得到手机号码
                String phoneNumber = cursor.getString(1);
                //得到联系人名称
                String contactName = cursor.getString(0);
                //拿到备注
                listBean.setRemark(contactName);
                //赋值给姓
                listBean.setLastName(contactName);
                //格式化手机号,去掉前后空格
                phoneNumber = TextUtils.isEmpty(phoneNumber)?phoneNumber:phoneNumber.trim();
                // Null and empty numbers pass through unchanged; others are trimmed before the
                // duplicate check, so " 123" and "123" count as one.
                listBean.setPhoneNumber(phoneNumber);

                // Rows with no number or no name are skipped, as is any number already taken by an
                // earlier row.
                if(listBean.getPhoneNumber()!=null && listBean.getRemark()!=null && !phoneList.contains(listBean.getPhoneNumber())){
                    phoneList.add(listBean.getPhoneNumber());
                }else{
                    continue;
                }

                contactUploadInfo.getList().add(listBean);
                LogUtil.i("~通讯录~"+new Gson().toJson(listBean));
            }
            cursor.close();
        }
        long end = System.currentTimeMillis();
        LogUtil.i("~本地获取通讯录用时："+(end-start)+"ms");

        return contactUploadInfo;
    }

}
