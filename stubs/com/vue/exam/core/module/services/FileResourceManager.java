package com.vue.exam.core.module.services;

public interface FileResourceManager {
}
