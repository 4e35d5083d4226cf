package com.vue.exam.core.util;

public class Version {
}
