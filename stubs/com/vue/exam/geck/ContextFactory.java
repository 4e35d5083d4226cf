package com.vue.exam.geck;

public class ContextFactory {}
