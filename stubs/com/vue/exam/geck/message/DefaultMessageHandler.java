package com.vue.exam.geck.message;

public class DefaultMessageHandler {}
