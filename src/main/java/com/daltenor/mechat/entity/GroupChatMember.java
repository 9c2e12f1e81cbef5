/*
 * Mutable public-field holder for one group member: id, name, icon and an int lastIcon.
 */
package com.daltenor.mechat.entity;

public class GroupChatMember {
    public int lastIcon;
    public String icon;
    public String name;
    public String id;
}
