/*
 * Wraps an ActivityTemplate built from a name and turns it into Swing controls: a single labelled
 * button for the template and a one-column toolbar with a toggle button per element. Each toggle
 * button fires a CommandAction whose string combines a fixed command class, the caller's prefix
 * and the zero-based element index. Component names come from the last dotted segment of the name
 * and are set only when isJude is true.
 */
package com.fenralia.judebiz.view;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import JP.co.obnevio.caddies.golf.util.ButtonPropertyBinder;

import com.fenralia.judebiz.model.ActivityTemplate;

import unnamed.CommandAction;

public class TemplateItem {
    
    private ActivityTemplate element;
    
    private boolean showText = true;

    private String elementName;
    
    public TemplateItem(String name,boolean isJude,boolean showText){
        element = new ActivityTemplate(name,isJude);
        this.showText = showText;
        if(isJude){
            // Keeps the text after the last dot, so "a.b.Review" gives "Review"; with no dot,
            // lastIndexOf is -1 and the whole name is kept.
            elementName = name.substring(name.lastIndexOf(".") + 1);
        }
    }
    
    public boolean isEnabled(){
        return element.isEnabled();
    }
    
    private boolean isShowText(){
        return showText;
    }
    
    public JButton createButton(){
        String label = element.getTemplateName();
        JButton button = new JButton(label);
        if(elementName != null){
            button.setName(elementName);
        }
        button.setToolTipText(label);
        return button;
    }
    
    public JToolBar createToolBar(String commandPrefix,int toolbarDir){
        
        JToolBar toolBar = new JToolBar();
        toolBar.setOpaque(false);
        // GridLayout(0,1) stacks the buttons in one column, whatever the toolbar's orientation.
        toolBar.setLayout(new GridLayout(0,1,0,0));
        toolBar.setFloatable(false);
        
        int btnNum = element.getElementNum();
        for(int i = 0;i < btnNum;i++){
            // The template is read with one-based indices, the command with zero-based ones; the
            // third button gets 3 and 2.
            AbstractButton button = createToolBarButton(i + 1,i,commandPrefix,toolbarDir);
            button.setOpaque(false);
            toolBar.add(button);
        }
        toolBar.add(Box.createHorizontalGlue());
        
        return toolBar;
    }
    
    private AbstractButton createToolBarButton(int index1,int index2,String commandPrefix,int toolbarDir){
        // the last argument is used as the icon size
        int btnSize = toolbarDir;
        ImageIcon icon = element.getElementIcon(index1,btnSize,btnSize);
        JToggleButton button = new JToggleButton(icon);
        button.setSelected(false);
        button.setRequestFocusEnabled(false);
        button.setMargin(new Insets(1,1,1,1));  
        Action action = new CommandAction(
                  "com.fenralia.judebiz.control.SetCustomizeMode"
                 + "%" + commandPrefix + "$" + index2);
        action.addPropertyChangeListener(new ButtonPropertyBinder(button));
        button.addActionListener(action);
        
        if(isShowText()){
            // A missing or empty label, or any exception while reading it, falls back to the
            // element name.
            try{
                String label = element.getElementLabel(index1);
                if(label != null && label.length() > 0){
                    button.setText(label);
                }else{
                    button.setText(element.getElementName(index1));
                }
            }catch(Exception e){
                button.setText(element.getElementName(index1));
            }
        }
        // Without usable tips, including on any exception, the tooltip is the element name wrapped
        // in html tags.
        try{
            String tips = element.getElementTips(index1);
            if(tips != null && tips.length() > 0){                
                button.setToolTipText(tips);
            }else{
                button.setToolTipText(toHtml(index1));
            }
        }catch(Exception e){
            button.setToolTipText(toHtml(index1));
        }
            
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        if(elementName != null){
            // Gives names such as "Review.element.3", using the one-based index.
            button.setName(elementName + ".element." + index1);
        }
        return button;
    }
    
    private String toHtml(int index){
        String ret = "<html>" + element.getElementName(index);
        ret += "</html>";
        return ret;
    }
    
}
