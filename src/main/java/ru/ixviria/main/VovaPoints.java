/*
 * Animates a flat vector of floats between stored snapshots and turns slices of it into Android
 * paths and colors. DataPointsState builds each snapshot from point coordinates and ARGB channels,
 * while DataPointsPath and DataPointsColor record where their slice starts. toStates installs a
 * DataTimeline, and each calc advances it and writes interpolated values into current_state. The
 * path and color holders rebuild only when isChanged says the last calc moved values, so calc
 * should run once per frame before they are read.
 */
package ru.ixviria.main;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class VovaPoints
{
    /**
     * Every snapshot must share the first one's length and layout, since addState sizes
     * current_state from the first and interpolation indexes both states the same way.
     */
    ArrayList<Float[]> list_states = new ArrayList<Float[]>();
    Float[] current_state;
    DataTimeline data_timeline;
    boolean is_changed = true;

    public boolean isChanged()
    {
        return is_changed;
    }
    public boolean isActive(){
        return (data_timeline != null);
    }
    public void addState(Float[] state)
    {
        list_states.add(state);
        if(current_state == null)
        {
            current_state = new Float[state.length];
            setState(0);
        }
    }

    public Float[] getState(Integer id)
    {
        return list_states.get(id);
    }
    public void setState(Integer id)
    {
        data_timeline = null;
        is_changed = true;
        Float[] state = list_states.get(id);
        for(int i=0;i<current_state.length;i++)
            current_state[i] = state[i];
    }
    /**
     * isEnd is read only after data_timeline.calc, because the timeline is built on its first call
     * and isEnd reports true until then. With nothing running, the next call clears is_changed, so
     * holders rebuild once after the last step.
     */
    public void calc()
    {
        if(data_timeline!=null)
        {
            is_changed = true;

            data_timeline.calc(this);

            if(data_timeline.isEnd())
                data_timeline = null;
        }
        else
            is_changed = false;
    }

    /**
     * states holds snapshot indices to visit in order, and weight holds each leg's share of the
     * timeline; the weight array is stored without copying.
     */
    public void toStates(Integer[] states,float[] weight, boolean cycle, long dur)
    {
        data_timeline = new DataTimeline(states, weight, cycle, dur);
    }
    public void stop()
    {
        data_timeline = null;
    }


    /**
     * Clamped fraction of val across begin..end: begin 1, end 3 and val 1.5 give 0.25.
     */
    public static float formalize(float val, float begin, float end)
    {
        if(val < begin)
            return 0f;
        if(val > end)
            return 1f;
        float dist = end - begin;
        float f = val - begin;
        f/=dist;
        return  f;
    }

    public static class DataTimeline
    {
        Float[] first_state;
        VovaTimeline timeline;
        boolean is_first = true;

        public DataTimeline(Integer[] states,float[] weight, boolean cycle, long dur)
        {
            this.states = states;
            this.weights = weight;
            this.cycle = cycle;
            this.dur = dur;
        }

        public Integer[] states;
        public float[] weights;
        Integer to_state = 0;
        public boolean cycle;
        public long dur;

        public boolean isEnd()
        {
            return (timeline == null);
        }
        void createTimeline()
        {
            float length = 0;
            for(float f : weights)
                length+=f;
            timeline = new VovaTimeline(dur, length);
        }
        public void calc(VovaPoints points)
        {
            if(timeline == null)
            {
                // Taken on the first step rather than in the constructor, so leg 0 starts from
                // what is shown when the animation actually begins.
                first_state = points.current_state.clone();
                createTimeline();
            }
            if(!timeline.isEnd())
            {
                timeline.step();
                float val = timeline.getValue();
                int index = 0;
                float from = 0;
                // Picks the leg whose range from..from+weight holds val, with the last leg also
                // taking anything beyond. With weights {1,2} and val 1.5 it skips leg 0, sets from
                // to 1 and picks leg 1.
                for(int i=0;i<weights.length;i++)
                {
                    if(from <= val && val < from+weights[i])
                    {
                        index = i;
                        break;
                    }
                    if(i==weights.length-1)
                    {
                        index = i;
                        break;
                    }
                    from+=weights[i];
                }
                float dist = weights[index];

                Float[] state1;
                Float[] state2;
                // Only the first pass runs leg 0 from the starting snapshot to states[0]; other
                // legs go from the previous listed state to their own.
                if(is_first && index == 0)
                {
                    state1 = first_state;
                    state2 = points.getState(states[0]);
                }
                else
                {
                    state1 = points.getState(states[index-1]);
                    state2 = points.getState(states[index]);
                }

                float val2 = formalize(val, from, from+dist);

                // Linear blend per component: 10 to 30 at 0.25 gives 15.
                for(int i=0;i<state1.length;i++)
                {
                    float delta = state2[i] - state1[i];
                    points.current_state[i] = state1[i] + delta * val2 ;
                }
            }
            else
            {
                // This call writes no values, so current_state keeps what the previous step wrote.
                is_first = false;
                if(cycle)
                {
                    // With two or more legs, zero width means the lookup never picks leg 0 again,
                    // so later passes loop only through the listed states; this writes into the
                    // caller's array.
                    weights[0] = 0;
                    createTimeline();
                }
                else
                {
                    timeline = null;
                }
            }
        }
    }

    public static class DataPointsPath
    {
        Path path;
        int offset;
        int count;
        boolean is_closed;
        public void set(int offset, int count, boolean is_closed)
        {
            this.offset = offset;
            this.count = count;
            this.is_closed = is_closed;
        }
        public Path get(VovaPoints points)
        {
            if(points.isChanged() || path == null)
            {
                if(path == null)
                    path = new Path();
                path.reset();
                path.moveTo(points.current_state[offset+0],points.current_state[offset+1]);
                int end = offset;
                // Point i sits at offset+i*2, so offset 4 and count 3 read pairs at 4, 6 and 8.
                for(int i=1;i<count;i++)
                {
                    end = offset+i*2;
                    path.lineTo(points.current_state[end+0],points.current_state[end+1]);
                }
                path.lineTo(points.current_state[end+0],points.current_state[end+1]);
                if(is_closed)
                    path.close();
            }
            return  path;
        }
    }
    /**
     * Reads alpha, red, green and blue from four floats at offset; intValue truncates blends, so
     * alpha halfway from 255 to 0 becomes 127.
     */
    public static class DataPointsColor
    {
        Integer color;
        int offset;
        public void set(int offset)
        {
            this.offset = offset;
        }
        public Integer get(VovaPoints points)
        {
            if(points.isChanged() || color == null)
            {
                color = Color.argb(
                        points.current_state[offset+0].intValue(),
                        points.current_state[offset+1].intValue(),
                        points.current_state[offset+2].intValue(),
                        points.current_state[offset+3].intValue());
            }
            return  color;
        }
    }
    /**
     * Append order fixes each slice's offset, so every state given to addState should be built by
     * the same calls in the same order, or the recorded offsets would point at the wrong values.
     */
    public static class DataPointsState
    {
        ArrayList<Float> floats = new ArrayList<Float>();
        private DataPointsState(){}

        public DataPointsState addPath(DataPointsPath path,boolean is_closed, PointF... p)
        {
            path.set(floats.size(), p.length, is_closed);
            return addPath(p);
        }
        public DataPointsState addColor(DataPointsColor out_color, Integer color)
        {
            out_color.set(floats.size());
            return addColor(color);
        }
        public DataPointsState addColor(Integer color)
        {
            float a = Color.alpha(color);
            float r = Color.red(color);
            float g = Color.green(color);
            float b = Color.blue(color);
            floats.add(a);
            floats.add(r);
            floats.add(g);
            floats.add(b);

            return  this;
        }
        public DataPointsState addPath(PointF... p)
        {

            for(PointF pp : p)
            {
                floats.add(pp.x);
                floats.add(pp.y);
            }
            return  this;
        }
        public static DataPointsState create()
        {
            return  new DataPointsState();
        }
        public Float[] get()
        {
            return  floats.toArray(new Float[floats.size()]);
        }
    }

}
