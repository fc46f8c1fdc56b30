/*
 * Fills the "${ugcId}" placeholder. The two-argument form also puts its first argument under
 * "${uid}" and the logged-in user's uid under "${loginUid}".
 */
package com.brabevel.net.business.urlform;

import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.login.LoginManager;

public class ShareUgcParams extends TLBaseParamas {

    public ShareUgcParams(String ugcId) {
        super();
        params.put("${ugcId}", ugcId);
    }
      public ShareUgcParams(String sing_type,String ugcId) {
        super();
        params.put("${ugcId}", ugcId);
        params.put("${uid}",sing_type);
          // Needs a logged-in user: the user model is dereferenced without a null check, so a null
          // model throws here.
          params.put("${loginUid}",LoginManager.getManager().getUserModel().getUid());
    }
}
