package com.vue.exam.geck;

public interface Context {}
