package com.example.wyd.school.activity;

/**
 * 创建项目经验: the work-experience form saved as part 5.
 */
public class CVall_xmjyActivity extends CVall_gzjyActivity {
    public CVall_xmjyActivity() {
        part = new String[]{"5", "项目经验", "项目名称", "担任角色", "项目描述"};
    }
}
