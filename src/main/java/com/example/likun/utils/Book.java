/*
 * Holds the company details reply in the form Gson fills it. The outer company field and every
 * field of Company are matched by name and set by reflection, so the class only needs getters. A
 * key missing from the reply leaves its String null and id 0.
 */
package com.example.likun.utils;

/**
 * 企业资料：company/details 的返回，Gson 按字段名解析 {"company":{...}}。
 */
public class Book {
    private Company company;

    public Company getCompany() {
        return company;
    }

    public static class Company {
        private int id;
        private String name;
        private String companyId;
        private String businessLicense;
        private String address;
        private String corporate;
        private String contactAddress;
        private String tel;
        private String email;
        private String zip;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getAddress() {
            return address;
        }

        public String getCorporate() {
            return corporate;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }

        public String getZip() {
            return zip;
        }
    }
}
