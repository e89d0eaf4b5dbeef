/*
 * An event with a type code plus an optional text and list position; the four constructors cover
 * each combination. Fields a constructor leaves unset keep Java defaults, so getMsg() returns null
 * and getPosition() returns 0, and a receiver cannot tell an omitted position from position 0.
 */
package com.melterio.calculator.dto;

/**
 * EventBus message. The type values are listed in MessageType; msg and position are optional.
 */
public class MessageEvent {
    private int type;
    private String msg;
    private int position;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public MessageEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public MessageEvent(int type, String msg, int position) {
        this.type = type;
        this.msg = msg;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public int getPosition() {
        return position;
    }
}
