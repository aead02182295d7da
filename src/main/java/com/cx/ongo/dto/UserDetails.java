/*
 * A serializable user record: id, e-mail, full name and website, all strings.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class UserDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    public String email;
    public String fullname;
    public String id;
    public String website;
}
