package com.a.q.aq.interfaces;

import java.util.List;

/**
 * Facebook invites: the check of received invites and the result of sending them.
 */
public interface FBInvitedListener {

    void fbCheckSuccess(List<String> list);

    void fbInvitationCancel();

    void fbInviteSuccess(List<String> list);
}
