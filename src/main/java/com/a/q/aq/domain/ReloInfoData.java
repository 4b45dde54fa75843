/*
 * Mutable bag of role fields the game fills before reporting. Each field has a getter and setter
 * with no checks, so unset strings stay null and unset numbers stay 0. Ids mix types: partyid is
 * an int, while roleID, zoneId, serverID and professionid are strings, and roleLevel and gender
 * are strings too.
 */
package com.a.q.aq.domain;

/**
 * 角色信息 (role data the game passes with logCustomEvent). callType is set by AQClient.setEvent.
 */
public class ReloInfoData {
    /**
     * Kept as text, so ids with letters or leading zeros keep their exact form.
     */
    private String roleID;
    private String roleName;
    /**
     * An int; the bean neither converts nor checks the time value it holds.
     */
    private int roleCTime;
    private String zoneId;
    private String zoneName;
    /**
     * Server and zone are separate pairs of id and name, and the bean keeps no link between them.
     */
    private String serverID;
    private String serverName;
    /**
     * vip, remainingSum, power, partyid and friendCount are ints and read 0 when the game never
     * sets them.
     */
    private int vip;
    private int remainingSum;
    /**
     * A string, unlike vip, so it is passed on exactly as the game wrote it.
     */
    private String roleLevel;
    private int power;
    /**
     * Numeric, unlike professionid, so a party id has to fit in an int.
     */
    private int partyid;
    private String partyname;
    private String professionid;
    private String profession;
    /**
     * Free text; the bean enforces no set of values.
     */
    private String gender;
    private int friendCount;
    private int callType;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(int roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(int remainingSum) {
        this.remainingSum = remainingSum;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Widens power to long with no change in value. The field behind it is an int, so no value
     * past the int range can come through this bean.
     */
    public long getPowerLongValue() {
        return power;
    }

    @Override
    public String toString() {
        // Prints all 18 fields in declaration order, callType last, for logs.
        return "ReloInfoData{" + "roleID=" + roleID
                + ", " + "roleName=" + roleName
                + ", " + "roleCTime=" + roleCTime
                + ", " + "zoneId=" + zoneId
                + ", " + "zoneName=" + zoneName
                + ", " + "serverID=" + serverID
                + ", " + "serverName=" + serverName
                + ", " + "vip=" + vip
                + ", " + "remainingSum=" + remainingSum
                + ", " + "roleLevel=" + roleLevel
                + ", " + "power=" + power
                + ", " + "partyid=" + partyid
                + ", " + "partyname=" + partyname
                + ", " + "professionid=" + professionid
                + ", " + "profession=" + profession
                + ", " + "gender=" + gender
                + ", " + "friendCount=" + friendCount
                + ", " + "callType=" + callType + "}";
    }
}
