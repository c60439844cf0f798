// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

/** Any other file (also used for kinds the app never sends, such as video). */
public class NormalFileMessageBody extends FileMessageBody {

    NormalFileMessageBody() {
    }
}
