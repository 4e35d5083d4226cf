package vue.exam.core;

public interface FileCipher {
}
