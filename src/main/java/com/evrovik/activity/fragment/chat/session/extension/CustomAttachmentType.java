/*
 * Integer codes that tell the kinds of custom chat attachment apart; SnapChatAttachment packs its
 * data under SnapChat.
 */
package com.evrovik.activity.fragment.chat.session.extension;

public interface CustomAttachmentType {
    /**成语竞猜*/
    public final static int Guess = 0x01;

    /**阅后即焚*/
    public final static int SnapChat= 0x02;

    /**贴图*/
    public final static int Sticker = 0x03;

    /**白板*/
    public final static int RTS = 0x04;

    public final static int EE = 0x05;
}
