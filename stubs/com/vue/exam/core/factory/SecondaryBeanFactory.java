package com.vue.exam.core.factory;

public class SecondaryBeanFactory {
}
