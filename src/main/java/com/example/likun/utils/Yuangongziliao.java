/*
 * Holds an employee record from the edit-employee reply in the form Gson fills it, matching
 * empInfo and each field by name. The ints orgId, id, hiddenTask and hiddenPhone read 0 when their
 * key is missing, so 0 cannot tell an absent value from a sent one. Missing Strings read null.
 */
package com.example.likun.utils;

/**
 * 员工资料：org/toEditEmp 的返回，Gson 按字段名解析 {"empInfo":{...}}。
 */
public class Yuangongziliao {
    private EmpInfo empInfo;

    public EmpInfo getEmpInfo() {
        return empInfo;
    }

    public static class EmpInfo {
        private String realName;
        private String posName;
        private String phone;
        private String orgName;
        private int orgId;
        private int id;
        private int hiddenTask;
        private int hiddenPhone;

        public String getRealName() {
            return realName;
        }

        public String getPosName() {
            return posName;
        }

        public String getPhone() {
            return phone;
        }

        public String getOrgName() {
            return orgName;
        }

        public int getOrgId() {
            return orgId;
        }

        public int getId() {
            return id;
        }

        public int getHiddenTask() {
            return hiddenTask;
        }

        public int getHiddenPhone() {
            return hiddenPhone;
        }
    }
}
