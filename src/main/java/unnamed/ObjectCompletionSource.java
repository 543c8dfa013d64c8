package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Completion provider for one target. It gets its items from
 * MessageCompletionFactory.getCompletions, whatever kind is asked for, and keeps those whose name
 * starts with the typed input.
 */
class ObjectCompletionSource extends AbstractCompletionProvider{

    final Object target;

    final MessageCompletionFactory owner;

    ObjectCompletionSource( MessageCompletionFactory owner, Object target ){
        this.owner = owner;
        this.target = target;
    }

    @Override
    protected List createItems( CompletionKind kind ){
        return MessageCompletionFactory.getCompletions( target );
    }

    @Override
    protected List filter( String input, List items ){
        List result = new LinkedList();
        Iterator iter = items.iterator();
        while( iter.hasNext() ){
            ContentAssistEvent item = (ContentAssistEvent)iter.next();
            // The prefix test is case-sensitive, and an empty input keeps every item.
            if( item.getName().startsWith( input ) ){
                result.add( item );
            }
        }
        return result;
    }

}
