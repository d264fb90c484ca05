/*
 * Holds an employee's personal profile reply in the form Gson fills it. empInfo and every field
 * inside it are matched by name and set by reflection, so the class exposes only getters. The
 * single exception to name matching is the native key, which maps onto nativeX. Dates such as
 * birthday and hiredate stay as the server's text and are not parsed.
 */
package com.example.likun.utils;

import com.google.gson.annotations.SerializedName;

/**
 * 个人资料：employee/empInfo 的返回，Gson 按字段名解析 {"empInfo":{...}}。
 */
public class Ziliao {
    private EmpInfo empInfo;

    public EmpInfo getEmpInfo() {
        return empInfo;
    }

    public static class EmpInfo {
        private String photo;
        private String realName;
        private String companyName;
        private String orgName;
        private String posName;
        private String jobNum;
        private String phone;
        private String email;
        private String address;
        private String birthday;
        // 籍贯：服务器的键是 "native"（Java 关键字）
        @SerializedName("native")
        private String nativeX;
        private String nation;
        /**
         * A missing key reaches callers as null, not as an empty string, for this and every other
         * String field.
         */
        private String idcard;
        private String homeAddress;
        private String emergencyName;
        private String emergencyPhone;
        private String hiredate;
        private String graduate;
        /**
         * sex, children and maritalStatus read 0 when their keys are absent, so a missing value
         * looks the same as a sent 0. Their codes are not interpreted here.
         */
        private int sex;
        private int children;
        private int maritalStatus;

        public String getPhoto() {
            return photo;
        }

        public String getRealName() {
            return realName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getPosName() {
            return posName;
        }

        public String getJobNum() {
            return jobNum;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthday() {
            return birthday;
        }

        /**
         * Callers read the native key through this getter, since the field name differs from the
         * key.
         */
        public String getNativeX() {
            return nativeX;
        }

        public String getNation() {
            return nation;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getHomeAddress() {
            return homeAddress;
        }

        public String getEmergencyName() {
            return emergencyName;
        }

        public String getEmergencyPhone() {
            return emergencyPhone;
        }

        public String getHiredate() {
            return hiredate;
        }

        public String getGraduate() {
            return graduate;
        }

        public int getSex() {
            return sex;
        }

        public int getChildren() {
            return children;
        }

        public int getMaritalStatus() {
            return maritalStatus;
        }
    }
}
