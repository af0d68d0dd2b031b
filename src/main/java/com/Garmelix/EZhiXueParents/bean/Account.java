/*
 * xUtils table of accounts that have logged in. Each row holds the stored password, photo and
 * check flag.
 */
package com.Garmelix.EZhiXueParents.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录过的账号（本地表），以用户名为主键
 */
@Table(name = "account")
public class Account {
    /**
     * autoGen is false, so the caller supplies the user name as the key; it is not generated.
     */
    @Column(name = "userName", isId = true, autoGen = false)
    public String userName;
    @Column(name = "password")
    public String password;
    @Column(name = "photo")
    public String photo;
    @Column(name = "isCheck")
    public boolean isCheck;
}
