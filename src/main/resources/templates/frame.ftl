<?xml version="1.0" encoding="UTF-8"?>
<!-- The delivery frame (TemplateType.FRAME): the exam title, the page of the current item and the navigation buttons. -->
<panel name="frame" layout="BorderLayout">
  <label id="titleLabel" text="${(model.title!"")?xml}" constraints="BorderLayout.NORTH"/>
  <pageContainer constraints="BorderLayout.CENTER"/>
  <panel name="navigation" constraints="BorderLayout.SOUTH">
    <button name="previous" text="Previous" actionCommand="PREVIOUS"/>
    <button name="flag" text="Flag for Review" actionCommand="FLAG"/>
    <button name="review" text="Review" actionCommand="REVIEW"/>
    <button name="next" text="Next" actionCommand="NEXT"/>
  </panel>
</panel>
