/*
 * Holds the settings of one column entry: three text values, each kept in its own TextHolder, plus
 * enabled, visible and selected flags and a timeout. The constructor sets only the primary text,
 * and each setter returns the same instance so that calls can be chained after construction.
 */
package app.builder;

import text.TextHolder;

public class ColumnSpec {
    public final TextHolder primaryText = new TextHolder();
    public final TextHolder secondaryText = new TextHolder();
    public final TextHolder tertiaryText = new TextHolder();
    public boolean enabled;
    public boolean visible;
    public boolean selected;
    public long timeout;

    /**
     * The three flags start out false and the timeout starts at 0, because these are the Java
     * field defaults.
     */
    public ColumnSpec(String primaryText) {
        this.primaryText.setText(primaryText);
    }

    public ColumnSpec setEnabled(boolean enabled){
        this.enabled = enabled;
        return this;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public String getPrimaryText(){
    	return primaryText.getText();
    }
    
    public ColumnSpec setSelected(boolean selected){
        this.selected = selected;
        return this;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public boolean hasPrimaryText(){
    	return primaryText.hasText();
    }
    
    public ColumnSpec setVisible(boolean visible){
    	this.visible = visible;
    	return this;
    }
    
    public boolean isVisible(){
    	return this.visible;
    }
    
    
    public long getTimeout() {
        return timeout;
    }
    
    public ColumnSpec setTimeout(long timeout){
    	this.timeout = timeout; 
        return this;
    }
    
    /**
     * Like the other text setters, this writes into the existing final TextHolder instead of
     * replacing it, so references to the holder stay valid.
     */
    public ColumnSpec setTertiaryText(String tertiaryText){
        this.tertiaryText.setText(tertiaryText);
        return this;
    }
    
    public String getTertiaryText(){
    	return tertiaryText.getText();
    }
    
    public ColumnSpec setSecondaryText(String secondaryText){
        this.secondaryText.setText(secondaryText);
        return this;
    }
    
    public String getSecondaryText(){
    	return secondaryText.getText();
    }
    
    /**
     * A single shared instance built with null primary text. Its fields are public and its setters
     * change it in place, so any change made to it is seen by every user of EMPTY.
     */
    final public static ColumnSpec EMPTY = new ColumnSpec(null);
}
