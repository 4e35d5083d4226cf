package vue.exam.driver.ui.generation.templating.model;

/**
 * Remembers the character last picked in the character selector dialog, so that it is selected
 * again when the dialog opens.
 */
public final class CharacterSelectorStrategy
{
  private String selectedCharacter;

  /**
   * @return the character last picked, null if none was
   */
  public synchronized String getSelectedCharacter()
  {
    return selectedCharacter;
  }

  /**
   * @param selectedCharacter the character picked
   */
  public synchronized void setSelectedCharacter(final String selectedCharacter)
  {
    this.selectedCharacter = selectedCharacter;
  }
}
