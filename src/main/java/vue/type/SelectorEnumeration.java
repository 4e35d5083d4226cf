package vue.type;

public class SelectorEnumeration {
}
