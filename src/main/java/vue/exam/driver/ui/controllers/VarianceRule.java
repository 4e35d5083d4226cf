/*
 * Response rule that reports a video response as too regular when the gaps between its response
 * times vary too little. Gaps are divided by tolerance and grouped into every run of number - 1
 * consecutive gaps. Each run's population variance is compared with the VARIANCE attribute divided
 * by the same tolerance, and any run below it makes exceedsCount return true. NUMBER and VARIANCE
 * come from the content node.
 */
package vue.exam.driver.ui.controllers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseEntry;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.VideoResponse;

public class VarianceRule implements ResponseBinding {
  private Integer number;
  private Integer variance;
  private String label = LABEL;
  /** 作答间隔除以该值后再计算方差 */
  private BigDecimal tolerance = new BigDecimal("1000");
  private static final String LABEL = decode("\011}r8I5kd;\006/wnhT>\u007ft$G)"); // "Responses too regular"

  // XOR-decodes a stored string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 91;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 38;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void loadFromNode(ContentNode node) {
    this.number = (Integer) node.getAttribute(AttributeKey.NUMBER);
    this.variance = (Integer) node.getAttribute(AttributeKey.VARIANCE);
  }

  @Override
  public String getText() {
    return this.label;
  }

  @Override
  public boolean exceedsCount(ResponseModel response) {
    // At least number responses are needed to form one window of number - 1 gaps; with fewer, the
    // method returns false.
    List<BigDecimal> responseTimes = this.extractValues(((VideoResponse) response).getResponses());
    // 根据作答次数判断
    if (responseTimes.size() >= this.number) {
      // Compute intervals from response times
      List<BigDecimal> intervals = new ArrayList<>(responseTimes.size() - 1);
      for (int i = 0; i < responseTimes.size() - 1; i++) {
        // divide without a scale throws ArithmeticException on a non-terminating quotient.
        // Division by 1000 always terminates, and any new tolerance must guarantee the same.
        intervals.add(responseTimes.get(i + 1).subtract(responseTimes.get(i)).divide(this.tolerance));
      }

      // 计算方差
      for (int i = 0; i <= responseTimes.size() - this.number; i++) {
        // Windows slide by one gap. Example: number 3, variance 100 and times 0, 1000, 2000, 3000,
        // 5000 give scaled gaps 1, 1, 1, 2 and windows [1,1], [1,1], [1,2]. The first window has
        // variance 0, which is below 0.1, so the rule fires.
        List<BigDecimal> subList = new ArrayList<>();
        for (int j = i; j < i + this.number - 1; j++) {
          subList.add(intervals.get(j));
        }

        if (this.varianceAround(subList, this.mean(subList)).compareTo(new BigDecimal(this.variance).divide(tolerance))< 0) {
          return true;
        }
      }
    }

    return false;
  }

  private List<Long> diffWindow(List<Long> list, int index) {
    List<Long> result = new ArrayList<>(this.number - 1);
    if (index < this.number) {
      result.add(list.get(index + 1) - list.get(index));
    }
    return result;
  }


  private BigDecimal mean(List<BigDecimal> list) {
    BigDecimal sum = new BigDecimal(0.0);
    for (BigDecimal i : list) {
      sum = sum.add(i);
    }
    // Rounds the mean half-up to ten decimal places, so non-terminating quotients such as 1/3 are
    // allowed.
    return sum.divide(new BigDecimal(list.size()), 10, BigDecimal.ROUND_HALF_UP);
  }


  /**
   * Population variance: the squared deviations are averaged over the full count, not count minus
   * one.
   */
  private BigDecimal varianceAround(List<BigDecimal> vals, BigDecimal mean) {
    BigDecimal sum = new BigDecimal(0.0);
    for (BigDecimal val : vals) {
      sum = sum.add(val.subtract(mean).pow(2));
    }
    return sum.divide(new BigDecimal(vals.size()), 10, BigDecimal.ROUND_HALF_UP);
  }


  public List<BigDecimal> extractValues(List<ResponseEntry> responses) {
    List<BigDecimal> result = new ArrayList<BigDecimal>(responses.size());
    for (ResponseEntry response : responses) {
      // Each response time is converted exactly, and the list keeps the responses' order.
      result.add(new BigDecimal(response.getResponseTime()));
    }
    return result;
  }

}
