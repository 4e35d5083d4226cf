/*
 * Response rule that reports a video response as too fast when a run of consecutive response times
 * each fall closer than the configured delay to the previous one. Both thresholds come from the
 * content node's NUMBER and DELAY attributes. exceedsCount and isViolatedBy apply the same gap
 * check, the first after casting a general ResponseModel.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseEntry;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.VideoResponse;

public class DelayRule implements ResponseBinding {
  Integer number;
  Integer delay;
  /**
   * Reads the static LABEL, which class initialization has already set before any instance is
   * built, even though it is declared further down.
   */
  private String label = LABEL;
  public static int flag = 0;
  private static final String LABEL = decode("\012(u\u007fd6>c|+,\"i/h4\"uj+,\"aj\u007f0(t"); // "Responses too close together"

  // XOR-decodes a stored string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, and XOR with the same key twice restores a
      // character, so one routine works in both directions.
      switch (i % 5) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void loadFromNode(ContentNode node) {
    this.number = (Integer) node.getAttribute(AttributeKey.NUMBER);
    this.delay = (Integer) node.getAttribute(AttributeKey.DELAY);
  }

  @Override
  public String getText() {
    return this.label;
  }

  @Override
  public boolean exceedsCount(ResponseModel response) {
    // The cast throws ClassCastException for any ResponseModel that is not a VideoResponse.
    List<Long> responseTimes = this.toLongs(((VideoResponse) response).getResponses());


    // Fewer than two responses give no gaps, so the rule cannot fire.
    if (responseTimes.size() > 1) {
      Long[] timestamps = new Long[responseTimes.size() - 1];
      int i;
      for (i = 0; i < responseTimes.size() - 1; ++i) {
        timestamps[i] = (Long) responseTimes.get(i + 1) - (Long) responseTimes.get(i);
      }

      // i is reused as the length of the current run of short gaps, and any gap at or above delay
      // resets it. Example: number 3, delay 500 and times 0, 200, 400 give gaps 200, 200; the run
      // reaches 2, which is number - 1, so the rule fires. Times 0, 200, 900, 1000 only give runs
      // of 1, so it does not.
      i = 0;
      for (Long timestamp : timestamps) {
        if (timestamp < (long) this.delay) {
          ++i;
          if (i == this.number - 1) {
            return true;
          }
        } else {
          i = 0;
        }
      }
    }

    return false;
  }

  /**
   * Keeps the responses' order, which the gap computation relies on.
   */
  public List<Long> toLongs(List<ResponseEntry> responses) {
    List<Long> result = new ArrayList<>(responses.size());
    for (ResponseEntry response : responses) {
      result.add(response.getResponseTime());
    }
    return result;
  }


  public boolean isViolatedBy(VideoResponse response) {
    List<Long> responseTimes = this.toLongs(response.getResponses());

    if (responseTimes.size() > 1) {
      Long[] timestamps = new Long[responseTimes.size() - 1];
      int i;
      for (i = 0; i < responseTimes.size() - 1; ++i) {
        timestamps[i] = (Long) responseTimes.get(i + 1) - (Long) responseTimes.get(i);
      }

      i = 0;
      for (Long timestamp : timestamps) {
        if (timestamp < (long) this.delay) {
          ++i;
          if (i == this.number - 1) {
            return true;
          }
        } else {
          i = 0;
        }
      }
    }

    return false;
  }



}
