package com.brabevel.im;

public class IMException extends Exception{
    public IMException(String message) {
        super(message);
    }
}
