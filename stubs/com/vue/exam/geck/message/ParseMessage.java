package com.vue.exam.geck.message;

public interface ParseMessage {}
