package com.vue.exam.core.script;

public class GroovyCompilerImpl {
}
