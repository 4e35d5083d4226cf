package com.vue.exam.geck.item;

public class ContentArea {}
