<?xml version="1.0" encoding="UTF-8"?>
<!-- The delivery frame (TemplateType.FRAME): the exam title, a break button and the time remaining, the page of the current item and the navigation buttons, whose action
     commands are the events of the navigation state machine (ExamStateMachineConfigurator). -->
<panel name="frame" layout="BorderLayout">
  <panel name="header" layout="BorderLayout" constraints="BorderLayout.NORTH">
    <label id="titleLabel" text="${(model.title!"")?xml}" constraints="BorderLayout.NORTH"/>
    <itemOrdinalLabel constraints="BorderLayout.WEST"/>
    <!-- the bar of the answer actions and the candidate's tools -->
    <panel name="bar" layout="BorderLayout" constraints="BorderLayout.CENTER">
    <!-- answer actions: events of the navigation state machine, done when the item's settings allow them -->
    <panel name="answer" constraints="BorderLayout.WEST">
      <button name="isCorrect" text="Check" actionCommand="isCorrect"/>
      <button name="correctAnswer" text="Correct answer" actionCommand="correctAnswer"/>
      <button name="solution" text="Solution" actionCommand="solution"/>
    </panel>
    <!-- the candidate's tools, on a row of their own below the answer actions so that every tool shows -->
    <panel name="tools" constraints="BorderLayout.SOUTH">
      <applicationBar/>
      <zoomFactorComboBox/>
      <colorSchemeComboBox/>
      <markupButton text="Highlight"/>
      <button name="comment" text="Comment" actionCommand="comment"/>
      <button name="scratchPad" text="Scratch pad" actionCommand="scratchPad"/>
      <button name="symbolPickerButton" text="Symbols" actionCommand="symbolPicker"/>
      <button name="break" text="Break" actionCommand="unscheduledBreak"/>
      <timeRemainingLabel timeRemainingFormat="H:mm:ss"/>
    </panel>
    </panel>
    <!-- the search of the item's and its exhibits' text, where the item allows it -->
    <documentSearchPanel constraints="BorderLayout.SOUTH" isItem="true"/>
  </panel>
  <pageContainer constraints="BorderLayout.CENTER"/>
  <panel name="navigation" constraints="BorderLayout.SOUTH">
    <button name="previous" text="Previous" actionCommand="retreat"/>
    <button name="review" text="Review" actionCommand="navigator"/>
    <button name="next" text="Next" actionCommand="advance"/>
  </panel>
</panel>
