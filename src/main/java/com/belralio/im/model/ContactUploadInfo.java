package com.belralio.im.model;

import java.io.Serializable;
import java.util.List;

/** Phone-book snapshot uploaded by ApiRequests.uploadContacts(). */
public class ContactUploadInfo implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /** One contact; email and address hold the JSON of its EmailBean and AddressBean lists. */
    public static class ListBean implements Serializable {
        private String firstName;
        private String middleName;
        private String lastName;
        private String remark;
        private String phoneNumber;
        private int phoneType;
        private String companyName;
        private String companyPhone;
        private String email;
        private String address;

        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getMiddleName() { return middleName; }
        public void setMiddleName(String middleName) { this.middleName = middleName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public String getPhoneNumber() { return phoneNumber; }
        public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
        public int getPhoneType() { return phoneType; }
        public void setPhoneType(int phoneType) { this.phoneType = phoneType; }
        public String getCompanyName() { return companyName; }
        public void setCompanyName(String companyName) { this.companyName = companyName; }
        public String getCompanyPhone() { return companyPhone; }
        public void setCompanyPhone(String companyPhone) { this.companyPhone = companyPhone; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }

        public static class EmailBean implements Serializable {
            private String title;
            private String content;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }

        public static class AddressBean implements Serializable {
            private String title;
            private String content;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }
    }
}
