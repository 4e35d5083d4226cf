package com.vue.exam.geck.message;

public enum Priority {}
