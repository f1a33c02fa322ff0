/*
 * Groups NOATask instances in one list so they can be passed around, indexed, converted to an
 * array, and printed one per line.
 */
package com.melsaro.topaz.noa.task;

import java.util.ArrayList;
import java.util.List;

public class NOATaskBand
{
   /**
    * The caller's list is kept by reference, not copied, so later changes on either side are
    * visible to both.
    */
   public NOATaskBand(List tasks)
   {
      this.tasks = tasks;
   }

   /**
    * Unlike the list constructors, this one copies the array into a new list.
    */
   public NOATaskBand(NOATask[] tasksArray) {
      this.tasks = new ArrayList(tasksArray.length);
      for (int i = 0; i < tasksArray.length; i++)
         this.tasks.add(tasksArray[i]);
   }

   public NOATaskBand(NOATask task)
   {
      this.tasks = new ArrayList(1);
      this.tasks.add(task);
   }

   /**
    * Chosen for ArrayList arguments; it keeps the reference in the same way as the List
    * constructor.
    */
   public NOATaskBand(ArrayList tasks)
   {
      this.tasks = tasks;
   }

   public NOATask get(int i) {
      return (NOATask)this.tasks.get(i);
   }
   public int size() {
      return this.tasks.size();
   }
   public void addTask(NOATask task) {
      this.tasks.add(task);
   }

   public List getTaskList()
   {
      return this.tasks;
   }

   public NOATask[] getTaskArray()
   {
      // Each element is cast, so an element that is not a NOATask throws ClassCastException.
      NOATask[] taskArray = new NOATask[this.tasks.size()];
      Object[] objects = this.tasks.toArray();
      for (int i = 0; i < objects.length; i++)
         taskArray[i] = ((NOATask)objects[i]);

      return taskArray;
   }

   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < this.tasks.size(); i++)
         buffer.append(this.tasks.get(i).toString()).append("\n");

      return buffer.toString();
   }

   /**
    * Shared with the caller when one of the list constructors was used.
    */
   List tasks;
}
